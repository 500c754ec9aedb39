#!/usr/bin/env bash
# Called by the build (pom.xml) once Maven has copied the AARs to target/aars: unzips each AAR,
# puts its classes in target/classes for javac and the tests, and has aapt build one resource apk
# and the R classes of every AAR (for the tests), then tells Robolectric where they are.
set -e
t=target
rm -rf $t/aar $t/generated-test-sources/r
mkdir -p $t/aar $t/classes $t/generated-test-sources/r $t/test-classes/com/android/tools
res= packages=
for aar in $t/aars/*.aar; do
	dir=$t/aar/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
	[ -d "$dir/res" ] && res="$res -S $dir/res"
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
	$res --auto-add-overlay --extra-packages "${packages#:}" -J $t/generated-test-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zalvolix
END
