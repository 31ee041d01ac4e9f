#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied every AAR/apklib into target/android-libs/{main,test}/.
#   0. unzip each archive into target/android-libs/{main,test}/<archive name>/
#   1. each AAR's classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test)
#   2. each apklib's src/ -> target/generated-sources/apklib (a compile source root)
#   3. aapt: R.java for the app package and for every library package (merged ids),
#      plus the binary resource APK that Robolectric loads (test_config.properties).
# Usage: android-prepare.sh <basedir> <build dir> <framework-res.apk> <resource apk out>
set -euo pipefail

base=$1 out=$2 framework=$3 apk=$4
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: '$tool' not found (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-prepare: $framework missing (apt-get install -y android-framework-res)" >&2; exit 1; }
libs_main=$out/android-libs/main
libs_test=$out/android-libs/test
gen_r=$out/generated-sources/r
gen_src=$out/generated-sources/apklib
mkdir -p "$out/classes" "$out/test-classes" "$gen_r" "$gen_src" "$(dirname "$apk")"

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
has_files() { [ -d "$1" ] && [ -n "$(find "$1" -type f -print -quit)" ]; }
# unzip keeps the entries' own timestamps, so javac's stale check is not disturbed.
unpack_jar() { unzip -qo "$1" -d "$2" && rm -f "$2/META-INF/MANIFEST.MF"; }

# Unzip each copied .aar/.apklib next to itself (again only when the archive is newer).
shopt -s nullglob
for archive in "$libs_main"/*.aar "$libs_main"/*.apklib "$libs_test"/*.aar; do
  dir=${archive%.*}
  if [ ! -f "$dir/.unpacked" ] || [ "$archive" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$archive" -d "$dir" && touch "$dir/.unpacked"
  fi
done

res_args=(-S "$base/src/main/res")   # leftmost -S wins: app resources first
packages=()

for lib in "$libs_main"/*/; do
  lib=${lib%/}
  [ -f "$lib/classes.jar" ] && unpack_jar "$lib/classes.jar" "$out/classes"
  # An apklib's own old copy of support-v4 (ViewPagerIndicator's) must not replace the served support 28.0.0 classes.
  for jar in "$lib"/libs/*.jar; do [ "${jar##*/}" = android-support-v4.jar ] || unpack_jar "$jar" "$out/classes"; done
  if has_files "$lib/src"; then cp -a "$lib/src/." "$gen_src/"; fi          # apklib sources
  if has_files "$lib/res"; then res_args+=(-S "$lib/res"); fi
  if [ -f "$lib/AndroidManifest.xml" ]; then
    pkg=$(manifest_package "$lib/AndroidManifest.xml")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
# ViewPagerIndicator 2.4.1 narrows a method that LinearLayout (API 35) has as protected.
ics=$gen_src/com/viewpagerindicator/IcsLinearLayout.java
[ -f "$ics" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$ics"

for lib in "$libs_test"/*/; do
  lib=${lib%/}
  [ -f "$lib/classes.jar" ] && unpack_jar "$lib/classes.jar" "$out/test-classes"
  for jar in "$lib"/libs/*.jar; do unpack_jar "$jar" "$out/test-classes"; done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
tmp=$out/android/r-tmp
rm -rf "$tmp" && mkdir -p "$tmp"
cmd=(aapt package -f -m --auto-add-overlay
     -M "$base/src/main/AndroidManifest.xml"
     "${res_args[@]}"
     -I "$framework"
     -J "$tmp"
     --extra-packages "$extra"
     -F "$apk")
printf '%q ' "${cmd[@]}" > "$out/android/aapt-command.txt"
echo >> "$out/android/aapt-command.txt"
"${cmd[@]}" > "$out/android/aapt.log"

# Copy R.java files only when their content changed (keeps incremental compiles incremental).
(cd "$tmp" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$tmp/$f" "$gen_r/$f"; then mkdir -p "$(dirname "$gen_r/$f")"; cp "$tmp/$f" "$gen_r/$f"; fi
done
