#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources). Unpacks the AARs that Maven copied to target/aars:
# their classes go on the class path (target/classes; androidx.test's to target/test-classes),
# their res/ folders to aapt beside the app's own. Debian's aapt writes R.java for the app and
# the support library packages, and the resource APK that Robolectric reads.
set -euo pipefail
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$t/aar/$name"
    case $name in androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    if [ -f "$t/aar/$name/classes.jar" ]; then
        unzip -q -o "$t/aar/$name/classes.jar" -d "$out"
    fi
    if [ -d "$t/aar/$name/res" ]; then
        res+=(-S "$t/aar/$name/res")
    fi
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
