#!/bin/sh
# Compiles the Android resources with Debian's aapt before javac runs: the app's res and
# the res of the AARs in target/aar (whose classes are unpacked into target/classes).
# Writes R classes to target/generated-sources/r and the resource apk and manifest to target/res.
# Usage: android-res.sh FRAMEWORK_RES_APK
set -e
FRAMEWORK=$1
APP_PACKAGES=com.dangdang.xingkong:com.dangdang.ddim:com.dangdang.zframework:com.dangdang.login:com.dangdang.ddsharesdk:com.dangdang.commonlogic:com.dangdang.ddpaysdk:com.dangdang.multiimageselector
rm -rf target/aar-unpacked target/generated-sources/r target/res
mkdir -p target/aar-unpacked target/generated-sources/r target/res target/classes
LIBS=""
EXTRA=$APP_PACKAGES
for aar in target/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "../../../$aar")
    [ -f "$dir/classes.jar" ] && (cd target/classes && unzip -qo "../../$dir/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        LIBS="$LIBS -S $dir/res"
        EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $LIBS \
    -I "$FRAMEWORK" -J target/generated-sources/r -F target/res/resources.ap_ --extra-packages "$EXTRA"
cp src/main/AndroidManifest.xml target/res/AndroidManifest.xml
