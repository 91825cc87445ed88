#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes onto the class path, their resources for aapt)
# and compiles the app's resources into R.java and resources.ap_ with Debian's aapt.
# Called by Maven in generate-sources: $1 = build directory, $2 = project base directory.
set -eu
out="$1"; base="$2"
aars="$out/aars"
mkdir -p "$aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_args=(); packages=()
runtime=$(tr ':' '\n' < "$out/aar-runtime.txt")
for aar in $(tr ':' '\n' < "$out/aar-all.txt"); do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$aars/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qqo "$aar" -d "$dir"
    fi
    dest="$out/test-classes"
    if grep -qxF "$aar" <<< "$runtime"; then dest="$out/classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest"
    done
    rm -rf "$dest/META-INF"
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
