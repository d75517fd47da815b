#!/bin/bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt over the app's and the
# AARs' resources: R.java (constant ids) and the resource package that Robolectric loads.
set -euo pipefail
FRAMEWORK="${1:-/usr/share/android-framework-res/framework-res.apk}"
T="$PWD/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android" "$T/aar-x"

packages=()
resdirs=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x="$T/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$x" ]; then
      mkdir -p "$x"; (cd "$x" && jar xf "$aar")
      # aapt v1 rejects <id name="x"/> in some AAR values files
      if [ -d "$x/res" ]; then
        find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      fi
    fi
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -e "$j" ] && (cd "$dest" && jar xf "$j")
    done
    rm -rf "$dest/META-INF"
    if [ "$scope" = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      resdirs+=(-S "$x/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 "" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/android/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=zalvanor.com
PROPS
