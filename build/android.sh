#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and the resource table with Debian's aapt.
# Run by Maven in generate-sources, after copy-dependencies has put the AARs in target/aars/{main,test}.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/aapt"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt" "$t/android"

unpack() { # $1 aar, $2 class output
  local name dir
  name=$(basename "$1" .aar)
  dir="$t/aar-x/$name"
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    rm -f "$2/META-INF/MANIFEST.MF"
  done
}

res_args=() packages=()
for aar in "$t"/aars/main/*.aar; do
  unpack "$aar" "$t/classes"
  dir="$t/aar-x/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt v1 reads neither <id name=".."/> nor the API 31 attribute android:lStar
    find "$dir/res" -name '*.xml' -print0 | xargs -0 sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d'
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$t"/aars/test/*.aar; do
  [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$t/generated-sources/aapt" -F "$t/android/res.ap_" --extra-packages "$extra"
# BuildConfig, as Android's build writes it; this build is the debug build
printf 'package ir.rensaza.app;\n\npublic final class BuildConfig {\n    public static final boolean DEBUG = true;\n}\n' \
  > "$t/generated-sources/aapt/ir/rensaza/app/BuildConfig.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$t/android/res.ap_
android_custom_package=ir.rensaza.app
PROPS
