#!/bin/bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class path and links
# src/main/res with every AAR's res/ by Debian's aapt, which writes R for the app and each library.
# The resource APK and the manifest are handed to Robolectric through test_config.properties.
set -e
base=$(cd "$(dirname "$0")" && pwd)
out=${1:-$base/target}
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$gen"
res=(-S "$base/src/main/res")
pkgs=()
for f in "$out"/aar/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    case "$d" in
      */monitor-*|*/espresso-*) unzip -qo "$d/classes.jar" -d "$out/test-classes" ;;
      *) unzip -qo "$d/classes.jar" -d "$out/classes" ;;
    esac
  fi
  case "$d" in */monitor-*|*/espresso-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.cardview keeps its own R.java in src/main/java
  if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.fenberio.demo
PROPS
