#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AARs that maven-dependency-plugin copied
# to target/aar on the class path (target/classes), makes R and the resource package with Debian's
# aapt from the manifest, src/main/res and the AARs' res/, and tells Robolectric where they are.
set -euo pipefail
t=target
rm -rf $t/aar-res
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
for aar in $t/aar/*.aar; do
  dir=$t/aar-res/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" classes.jar -d "$dir" && unzip -qo "$dir/classes.jar" -d $t/classes
  if unzip -l "$aar" 'res/*' > /dev/null; then
    unzip -qo "$aar" 'res/*' -d "$dir"
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=io.bradatec.mobile
END
