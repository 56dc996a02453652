package utils;

/**
 * Keep this id nonzero, since Android rejects a zero foreground notification id.
 */
public class ForegroundID {
    //id used for the foreground service
    public static int FOREGROUND_SERVICE = 101;
}
