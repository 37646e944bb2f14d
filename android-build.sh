#!/usr/bin/env bash
# The Android steps of the build (pom.xml runs them):
#   unpack TARGET: unzips each AAR of TARGET/aar-files into TARGET/aar/NAME and merges their
#     classes.jar files into TARGET/aar/aar-classes.jar, which the profile "aar" puts on the class path.
#   resources TARGET SRC FRAMEWORK: Debian's aapt over src/main/res and each AAR's res/ writes R for
#     the app, for the other packages whose R the code imports or uses without import (a module's
#     own R) and for each AAR's package into SRC, with the app's assets (src/main/assets),
#     the resource package that Robolectric loads (TARGET/resources.ap_) and its test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
mode=$1 target=$2
if [ "$mode" = unpack ]; then
  rm -rf "$target/aar" && mkdir -p "$target/aar/merged"
  for f in "$target"/aar-files/*.aar; do
    d="$target/aar/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/aar/merged" -x 'META-INF/MANIFEST.MF'
  done
  (cd "$target/aar/merged" && jar cf ../aar-classes.jar .)
  rm -rf "$target/aar/merged"
  exit 0
fi
src=$3 framework=$4
res=(-S src/main/res)
extra=(com.vk.wall com.vk.profile.catalog com.vk.sharing com.vk.sharing.view com.vk.search.fragment com.vk.search.holder com.vk.notifications com.vk.qrcode com.vk.webapp.helpers com.vk.superapp com.vk.superapp.holders com.vk.pushes com.vk.pushes.notifications.custom com.vk.stickers com.vk.stories com.vk.stories.archive com.vk.stories.views com.vk.stories.util com.vk.core.ui com.vk.stories.message com.vk.stories.clickable.dialogs.music com.vk.stories.clickable.stickers com.vk.stories.editor.background com.vk.stories.settings com.vk.photogallery com.vk.photoviewer com.vk.permission com.vk.updates com.vk.promo com.vk.socialgraph com.vkontakte.android com.vk.poll.adapters com.vk.poll.fragments com.vk.poll.views com.vk.video com.vk.ui.photoviewer)
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && extra+=("$pkg")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$src" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${extra[*]}")"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalsaza.lite
PROPS
