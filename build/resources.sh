#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR's
# classes into target/classes, then compiles src/main/res with every AAR's res through Debian's
# aapt: a final R for the app, a non-final R for each library package, and target/resources.ap_,
# which Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; A=$T/aars; GEN=$T/generated-sources/r; IDS=$T/ids-res/values
rm -rf "$A" "$GEN" "$T/ids-res"; mkdir -p "$A" "$GEN" "$IDS" "$T/classes/com/android/tools" "$T/assets"
res=(); pkgs=()
for aar in $(grep -o '/[^ ]*\.aar' "$T/aars.txt" | sort -u); do
  d=$A/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # Patches for what Debian's aapt (Android 10) does not read in newer library resources.
    rm -rf "$d"/res/*-v3[1-9]*
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item name="\1" type="fraction">\2<\/item>/g' {} +
    for f in $(grep -rhoE 'name="[^"]*" type="fraction"' "$d/res" | cut -d'"' -f2); do
      grep -rl "@dimen/$f<" "$d/res" | xargs -r sed -i "s|@dimen/$f<|@fraction/$f<|g"
    done
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# Every layout id, declared once at the lowest priority, so an @id/ used before its @+id/ resolves.
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$A"/*/res 2>/dev/null | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > "$IDS/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -S "$T/ids-res" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$T/resources.ap_"
APP=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
find "$GEN" -name R.java ! -path "*/${APP//.//}/R.java" -exec sed -i 's/public static final int/public static int/' {} +
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
PROPS
