#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for: puts the classes of the AARs that
# maven-dependency-plugin copied to target/aar on the class paths, and runs Debian's aapt to make
# R.java and the resources APK that Robolectric reads (through test_config.properties).
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resources=() packages=()
while IFS= read -r aar; do
	dir=${aar%.aar}
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	# Robolectric's own AARs (androidx.test) belong on the test class path only.
	case $aar in
		*/androidx/test/*) classes=$target/test-classes ;;
		*) classes=$target/classes ;;
	esac
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d "$classes"
	fi
	if [ "$classes" = "$target/classes" ] && [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
		resources+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
	fi
done < <(find "$target/aar" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${resources[@]}" \
	-A "$base/src/main/assets" \
	-I "$framework" \
	--extra-packages "$extra" \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.mivorio.dev518376.app501468
PROPERTIES
