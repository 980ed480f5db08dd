#!/bin/bash
# Resource step of the build: unpacks the class path's AARs, then one aapt run makes R and the resource table.
# Usage: bash scripts/resources.sh BUILD_DIR (reads BUILD_DIR/classpath.txt, written by maven-dependency-plugin)
set -euo pipefail
cd "$(dirname "$0")/.."
b=$(realpath -m "$1")
res=() pkgs=com.facebook assets=()
[ -d src/main/res ] && res+=(-S src/main/res)
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in $(tr ':' '\n' < "$b/classpath.txt" | grep '\.aar$'); do
  d=$b/aar/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    mkdir -p "$d" "$b/classes" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$b/classes"
    done
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p "$b/generated-sources/r" "$b/test-classes/com/android/tools"
echo "127.0.0.1 localhost" > "$b/hosts"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$b/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$b/test-classes/com/android/tools/test_config.properties"
# aapt only when the manifest, res, assets or the class path changed since the last run
[ -f "$b/resources.ap_" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets "$b/classpath.txt" \
  -newer "$b/resources.ap_" 2>/dev/null | head -1)" ] && exit 0
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$b/generated-sources/r" -F "$b/resources.ap_"
