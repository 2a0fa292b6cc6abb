#!/usr/bin/env bash
# Puts the classes of the AAR libraries on the class path and builds the resource table and R classes with aapt.
set -eu
t=target
rm -rf $t/aar-res && mkdir -p $t/classes $t/test-classes $t/aar-res $t/generated-sources/r
sd=() pk=()
for a in $t/aar/*.aar $t/aar-test/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar) out=$t/classes
  case $a in $t/aar-test/*) out=$t/test-classes ;; esac
  unzip -p "$a" classes.jar > $t/aar.jar && unzip -qo $t/aar.jar -d $out -x 'META-INF/*'
  # the jars an AAR ships beside its classes (AppLovin's Open Measurement SDK)
  for j in $(unzip -Z1 "$a" 'libs/*.jar' 2>/dev/null); do unzip -p "$a" "$j" > $t/aar.jar && unzip -qo $t/aar.jar -d $out -x 'META-INF/*'; done
  if [ $out = $t/classes ] && unzip -l "$a" 'res/*' >/dev/null 2>&1; then
    unzip -qo "$a" 'res/*' -d $t/aar-res/$n && sd+=(-S $t/aar-res/$n/res)
    # aapt knows <item type="id"> but not the newer <id> tag
    find $t/aar-res/$n -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    pk+=("$(unzip -p "$a" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sd[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --custom-package app.config \
  ${extra:+--extra-packages $extra} -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" app.config > $t/test-classes/com/android/tools/test_config.properties
