#!/usr/bin/env bash
# Links the app's resources with every library's (unpacked by ../libs) through Debian's aapt: R classes for the app,
# each library package and the packages the code names, the resource package Robolectric loads, and its test config.
set -euo pipefail
root=$1 target=$2 aars=$3
manifest=$root/src/main/AndroidManifest.xml
apk=$target/app.ap_
rgen=$target/generated-sources/r
config=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$root/src/main/res" "$rgen" "$(dirname "$config")"
if [ ! -f "$apk" ] || [ -n "$(find "$manifest" "$root/src/main/res" "$root/src/main/assets" "$aars/.unpacked" -newer "$apk" 2>/dev/null | head -1)" ]; then
  args=(-S "$root/src/main/res")
  packages=com.soldetec.libads:com.coder.ffmpeg
  for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages:$package"
  done
  [ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
  rm -rf "$rgen"; mkdir -p "$rgen"
  aapt package -f -m --auto-add-overlay -J "$rgen" -M "$manifest" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$apk" --extra-packages "$packages"
fi
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.smart.music.tools.songfinder\n' \
  "$apk" "$manifest" > "$config"
