#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of every AAR in target/aar on the class
# path (target/classes) and links their res/ with the project's through aapt into R sources
# and target/resources.apk, which Robolectric reads.
set -euo pipefail
cd target
res=(-S ../src/main/res)
packages=()
for aar in aar/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.apk
