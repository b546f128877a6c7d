#!/usr/bin/env bash
# Generates the R classes with Debian's aapt and packs the resource APK that Robolectric loads.
# Usage: aapt.sh <project dir> <build dir>
set -euo pipefail
base=$1; target=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
conf=$target/robolectric-config
mkdir -p "$gen" "$conf/com/android/tools" "$target/assets"
[ -f "$base/src/main/AndroidManifest.xml" ] || exit 0

# The libraries whose resources the program uses, and the package each one's R class stands in.
libraries=()
res_args=(-S "$base/src/main/res")
packages=()
for lib in "${libraries[@]}"; do
  dir=$target/aar/$lib
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# Every R package that the program's code names.
while read -r pkg; do packages+=("$pkg"); done < <(
  grep -rhoE '^import ([a-zA-Z_][a-zA-Z0-9_]*\.)+R(;|$)' "$base/src/main/java" "$base/stubs" 2>/dev/null \
    | sed -E 's/^import //; s/\.R;?$//' | sort -u)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$conf/resources.ap_"

cat > "$conf/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$conf/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.vivo.weldezo
CONF
