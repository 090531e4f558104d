#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts each AAR's classes on the class path (target/classes for
# the app's libraries, target/test-classes for the tests' own), then has Debian's aapt make R for
# the app and every library package, and the resource package that Robolectric loads.
set -euo pipefail
t=target
mkdir -p $t/aar/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    x=$t/aar/unpacked/$name
    out=$t/test-classes
    [ -e "$t/aar/main/$name.aar" ] && out=$t/classes
    rm -rf "$x" && unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = $t/classes ] && [ -s "$x/R.txt" ] || continue
    pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
    # androidx.core and coordinatorlayout hold the same resources as their support-library
    # twins and clash with them in aapt: their R classes come from the twins' resources.
    case $name in androidx.*) continue ;; esac
    [ -n "$(ls -A "$x/res" 2>/dev/null)" ] && res+=(-S "$x/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.soltalor.tide_weather
END
