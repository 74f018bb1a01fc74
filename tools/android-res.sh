#!/bin/sh
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk

unpack() {
  for aar in "$1"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    d="${aar%.aar}"
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

set -- -S src/main/res
pkgs=
for d in $T/aar/*/; do
  if [ -d "$d/res" ]; then set -- "$@" -S "$d/res"; fi
  if [ -d "$d/assets" ]; then set -- "$@" -A "$d/assets"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then pkgs="$pkgs${pkgs:+:}$p"; fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "$@" -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
# The app keeps its own Manifest.java for the permissions that it declares.
rm -f $T/generated-sources/r/com/zennolix/appsecure/app/Manifest.java

cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.zennolix.appsecure.app
P
