#!/bin/bash
# Puts each AAR's classes on the class path (target/classes) and compiles all resources with aapt.
set -e
T=${1:-target}; case $T in /*) ;; *) T=$PWD/$T;; esac; mkdir -p $T/aar-classes $T/generated-sources/r
S=""; P=""
for f in $T/aar/*.aar; do d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && (cd $T/aar-classes && unzip -qo $d/classes.jar -x 'META-INF/MANIFEST.MF')
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#"@id/#"@+id/#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.landaren.desktopportal
EOP
