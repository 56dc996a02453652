#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/dependency (their classes go to
# target/classes, their res/ to aapt), then has aapt write R and target/res.apk for Robolectric.
set -e
mkdir -p target/aar target/classes target/r
res=""
packages=""
for aar in target/dependency/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar/$name
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J target/r -F target/res.apk
