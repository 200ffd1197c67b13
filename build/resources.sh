#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: classes.jar into target/classes
# (androidx.test's into target/test-classes), res/ compiled with aapt2; then links the
# app's resources with the libraries' into R classes and one resource apk, and tells
# Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/flat && mkdir -p $T/aar-x $T/flat $T/classes $T/generated-sources/r \
  $T/test-classes/com/android/tools
link_args=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  case $name in
    monitor-*|espresso-*) [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/test-classes; continue;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    link_args+=(-R "$T/flat/$name.zip")
    packages+=("$pkg")
  fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${link_args[@]}" $T/flat/app.zip -A src/main/assets \
  --java $T/generated-sources/r --extra-packages "$extra" -o $T/seedvpn.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/seedvpn.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.norrinix.seedvpn
PROPS
