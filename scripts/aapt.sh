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
# Their classes read their own R at run time (androidx.appcompat.R.styleable.AppCompatTheme, ...);
# the other AARs have empty res folders and no class that reads an R of theirs. The legacy
# com.android.support ones stay out: they clash with AndroidX.
libraries=(
  androidx-activity--activity
  androidx-appcompat--appcompat
  androidx-appcompat--appcompat-resources
  androidx-cardview--cardview
  androidx-compose-foundation--foundation-android
  androidx-compose-material3--material3-android
  androidx-compose-ui--ui-android
  androidx-compose-ui--ui-graphics-android
  androidx-constraintlayout--constraintlayout
  androidx-coordinatorlayout--coordinatorlayout
  androidx-core--core
  androidx-core--core-viewtree
  androidx-customview--customview-poolingcontainer
  androidx-databinding--databinding-adapters
  androidx-databinding--databinding-runtime
  androidx-drawerlayout--drawerlayout
  androidx-fragment--fragment
  androidx-lifecycle--lifecycle-runtime-android
  androidx-lifecycle--lifecycle-viewmodel-android
  androidx-media--media
  androidx-media3--media3-exoplayer
  androidx-media3--media3-ui
  androidx-preference--preference
  androidx-recyclerview--recyclerview
  androidx-savedstate--savedstate-android
  androidx-startup--startup-runtime
  androidx-transition--transition
  androidx-viewpager2--viewpager2
  androidx-window--window
  com-google-android-material--material
  com-google-android-flexbox--flexbox
  com-github-bumptech-glide--glide
  com-airbnb-android--lottie
)
res_args=(-S "$base/src/main/res")
packages=()
libres=$target/library-res
rm -rf "$libres"; mkdir -p "$libres"
for lib in "${libraries[@]}"; do
  dir=$target/aar/$lib
  # aapt v1 reads the resources of Android 10: leave out the folders for later versions (-v30 and up).
  mkdir -p "$libres/$lib/res"
  for sub in "$dir"/res/*/; do
    sub=$(basename "$sub")
    v=$(sed -nE 's/.*-v([0-9]+)$/\1/p' <<<"$sub")
    [ -n "$v" ] && [ "$v" -gt 29 ] && continue
    cp -r "$dir/res/$sub" "$libres/$lib/res/"
  done
  res_args+=(-S "$libres/$lib/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# Rewrite what aapt2 accepts and aapt v1 does not: <macro> (its uses get its value),
# <id name=".."/>, fractions given as dimens, formats on android: attributes, forward @id
# references, and android:lStar attributes in XML files (Android 12; the declare-styleable
# entries stay, see below).
python3 - "$libres" <<'PY'
import os, re, sys
root = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
macros = {}
for path in files:
    if '/values' in path:
        text = open(path, encoding='utf-8').read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value
for path in files:
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], new)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
    # An android: attribute in a styleable is only named, never given a format.
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    if '/values' not in path:
        new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
        # aapt v1 wants @+id for an id that the file names before it defines it.
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
PY
# The attributes of later Android versions that the libraries' styleables name, under their
# public ids, in a small package that stands beside framework-res.
extra_fw=$libres/android-extra
mkdir -p "$extra_fw/res/values"
cat > "$extra_fw/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$extra_fw/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$extra_fw/AndroidManifest.xml" -S "$extra_fw/res" -F "$extra_fw.apk"

# Every R package that the program's code names: imported, written out in full, or the file's own
# package where a file names R without importing one.
while read -r pkg; do packages+=("$pkg"); done < <(python3 - "$base/src/main/java" "$base/stubs" <<'PY'
import os, re, sys
found = set()
for root in sys.argv[1:]:
    for d, _, fs in os.walk(root):
        for f in fs:
            if not f.endswith(('.java', '.kt')):
                continue
            text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
            imported = re.findall(r'^import\s+((?:\w+\.)+)R\b;?\s*$', text, re.M)
            found.update(p.rstrip('.') for p in imported)
            found.update(p.rstrip('.') for p in re.findall(r'\b((?:[a-z]\w*\.)+)R\.[a-z]+\.', text))
            own = re.search(r'^package\s+([\w.]+)', text, re.M)
            if own and not imported and re.search(r'(?<![\w.])R\.[a-z]+\.\w', text):
                found.add(own.group(1))
found.discard('android')
print('\n'.join(sorted(found)))
PY
)

rm -rf "$gen"; mkdir -p "$gen"
# aapt warns on every look-up of an id beyond framework-res's attribute count; those lines go.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" -I "$extra_fw.apk" \
  -A "$base/src/main/assets" -J "$gen" -F "$conf/resources.ap_" 2>&1 \
  | { grep -vE '^ResourceType W .*(0x01010647|entry count inconsistent|entry index\(1607\))' || true; }
# aapt's --extra-packages would write the same R.java once a package, slowly and with its javadoc:
# the manifest package's R, without comments, is copied into every other package instead.
manifest_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
python3 "$base/scripts/anim-type.py" "$conf/resources.ap_" "$gen" "$manifest_pkg"
python3 - "$gen" "$manifest_pkg" "${packages[@]}" <<'PY'
import os, re, sys
gen, main, packages = sys.argv[1], sys.argv[2], sys.argv[3:]
main_path = os.path.join(gen, *main.split('.'), 'R.java')
body = re.sub(r'/\*.*?\*/\s*', '', open(main_path, encoding='utf-8').read(), flags=re.S)
body = body.split('\n', 1)[1]
for pkg in set(packages) | {main}:
    path = os.path.join(gen, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('package %s;\n%s' % (pkg, body))
PY

# The R classes are compiled here, once, into the output folder: as sources, a hundred copies of
# one R would weigh on both compilers.
find "$gen" -name R.java > "$target/r-sources.txt"
javac -J-Xmx3g -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"

cat > "$conf/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$conf/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.vivo.weldezo
CONF
