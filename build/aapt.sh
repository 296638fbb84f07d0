#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each aar, puts its classes into target/classes, then has
# Debian's aapt write R.java (for com.yl.videocut, com.yl.camera and every aar's package) and the
# resource apk that Robolectric reads.
set -euo pipefail
T="$PWD/target"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aarres" "$T/test-classes/com/android/tools"
pkgs=com.yl.camera:com.yl.vlibrary
res=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name/"
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$aar")
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && (cd "$T/classes" && unzip -qo "$jar" -x 'META-INF/*')
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$T/aarres/$name" && cp -r "$d/res" "$T/aarres/$name"
    # aapt 1 rejects <id name="x"/> in values
    find "$T/aarres/$name" -path '*values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$T/aarres/$name")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.yl.videocut
PROPS
