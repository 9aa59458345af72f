#!/usr/bin/env bash
# Android build step for Maven (no Android plugin): unpacks the AARs that the dependency plugin
# copied into target/aar, puts their classes on the class path (test-scope ones on the test class
# path), then links the app's resources with theirs through Debian's aapt. aapt writes R for the
# app and for each library that has resources, and target/resources.ap_, which Robolectric reads
# through com/android/tools/test_config.properties.
set -e
target=$1
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes"
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    classes="$target/classes"
    [[ $aar == */test/* ]] && classes="$target/test-classes"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jalnovex.alberto.oop14_carsmanager
PROPERTIES
