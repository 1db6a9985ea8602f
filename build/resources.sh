#!/usr/bin/env bash
# Builds R and the resource package with Debian's aapt from src/main/res and each AAR's res/,
# unpacks each AAR (copied into target/aars by Maven) and its classes into target/classes, and writes the file through which Robolectric
# finds the manifest and the resources. Called by Maven (generate-sources); run from the project root.
set -euo pipefail
target=${1:-target}
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=com.brivivel.conference:com.brivivel.android.app
for file in "$aars"/*.aar; do
  aar="${file%.aar}"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
  fi
done
# the app's assets and each AAR's (ThreeTenABP's time-zone data among them), merged
assets="$target/merged-assets"
rm -rf "$assets" && mkdir -p "$assets"
for dir in "$aars"/*/assets src/main/assets; do
  [ -d "$dir" ] && cp -r "$dir"/. "$assets"/
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$assets" -I "$framework" \
  --extra-packages "$packages" -F "$target/resources.ap_"
root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/resources.ap_
android_merged_assets=$root/$assets
android_custom_package=com.brivivel.confj9jxmu
PROPS
