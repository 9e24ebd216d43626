#!/usr/bin/env bash
# Puts the Android libraries (AARs copied by maven-dependency-plugin into target/aars) on the class
# paths, then runs Debian's aapt over the app's res and the libraries' res to make the R classes
# and the resources apk that Robolectric loads.
# Usage: android-libs.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aars/unpacked
gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes"

res_args=()
packages=()
for aar in "$target"/aars/test/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -qo "$aar" -d "$dir"
    # AARs that only the tests use go to test-classes.
    out=$target/test-classes
    if compgen -G "$target/aars/main/*/$name.aar" > /dev/null; then
        out=$target/classes
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ "$out" = "$target/classes" ] && [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/> and the API 31 attribute android:lStar.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
            -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
        res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$gen" \
    -F "$target/resources.apk" \
    --extra-packages "$extra"

# core reads R.styleable.ColorStateListItem_android_lStar on SDK 35: give it app:lStar's index.
find "$gen" -name R.java -exec sed -i -E \
    's/(public static (final )?int ColorStateListItem_lStar = ([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar = \3;/' {} +
