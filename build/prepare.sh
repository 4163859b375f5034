#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to
# target/aars (classes onto the class path, res/ to aapt) and runs Debian's aapt to make
# R.java for the app and every AAR package with resources, plus the resource APK that
# Robolectric reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES_ARGS=()
PKGS=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  fi
  case "$n" in
    androidx.test*) dest=$T/aar-test-classes ;;
    *) dest=$T/aar-classes ;;
  esac
  if [ ! -f "$d/.unpacked" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qq -o "$j" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]
    done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$n" != androidx.test* ]]; then
    RES_ARGS+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
cp -r $T/aar-classes/. $T/classes/
cp -r $T/aar-test-classes/. $T/test-classes/
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA"
ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
PROPS
cp $T/test-classes/com/android/tools/test_config.properties $T/classes/com/android/tools/ 2>/dev/null || { mkdir -p $T/classes/com/android/tools; cp $T/test-classes/com/android/tools/test_config.properties $T/classes/com/android/tools/; }
