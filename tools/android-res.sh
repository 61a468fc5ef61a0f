#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to target/aar/{main,test} into what javac
# and Robolectric need, and links all resources with Debian's aapt (aapt1):
#   classes.jar + libs/*.jar  -> target/classes (main AARs) or target/test-classes (test AARs)
#   res/ of every AAR         -> one aapt -S each, after the app's own res (first -S wins)
#   package of every AAR      -> aapt --extra-packages, so its R class is generated
#   R.java                    -> target/generated-sources/r;  resource apk -> target/resources.ap_
#   Robolectric config        -> target/test-classes/com/android/tools/test_config.properties
# Usage: tools/android-res.sh <project basedir> <build directory>
set -euo pipefail
base=$(cd "$1" && pwd); out=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
app_package=com.reward.android.google
extra_packages=app.sdk.core:app.core            # the app's own additional R packages
aar=$out/aar; gen=$out/generated-sources/r

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$aar/x" "$gen"
mkdir -p "$aar/x" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res_args=()
for f in "$aar"/main/*.aar "$aar"/test/*.aar; do
  [ -e "$f" ] || continue
  d=$aar/x/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  case $f in "$aar"/test/*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$j" ]; then unzip -qo "$j" -d "$classes"; fi
  done
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ]; then extra_packages=$extra_packages:$pkg; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 does not know the aapt2 short form <id name="x"/> (lifecycle, savedstate AARs use it)
    find "$d/res" -path '*/values*/*.xml' \
      -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
done

assets_args=()
if [ -d "$base/src/main/assets" ]; then assets_args=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets_args[@]}" \
  -I "$framework" \
  -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$extra_packages"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
PROPS
