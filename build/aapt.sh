#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (run by Maven in generate-sources):
#  - R.java with final ids for the app and for the libraries that read their own R,
#  - target/resources.ap_ (manifest, resources.arsc, res/, assets/) that Robolectric loads,
#  - com/android/tools/test_config.properties, which tells Robolectric where that package is.
set -euo pipefail
base=$1
target=$2
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

# Maven copied each AAR to aar/NAME.aar: unpack it to aar/NAME/ and its classes into the build's output
# directory (the test AARs' into test-classes), where javac and the tests find them.
for file in "$aar"/*.aar; do
    name=$(basename "$file" .aar)
    case $name in monitor|espresso-idling-resource) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
    if [ ! -f "$classes/.aar-$name" ]; then
        rm -rf "$aar/$name" && mkdir -p "$aar/$name" "$classes"
        (cd "$aar/$name" && python3 -m zipfile -e "$file" .)
        [ -f "$aar/$name/classes.jar" ] && (cd "$classes" && python3 -m zipfile -e "$aar/$name/classes.jar" .)
        touch "$classes/.aar-$name"
    fi
done

# The app's resources first, then the stand-ins' (stubs/res), then those of the AARs that have any.
res_dirs=(-S "$base/src/main/res" -S "$base/stubs/res")
for lib in core recyclerview fragment activity lifecycle-runtime lifecycle-viewmodel savedstate \
           customview-poolingcontainer glide ultra-ptr; do
    if [ -d "$aar/$lib/res" ]; then
        # aapt (v1) reads ids only as <item type="id">, not the newer <id> tag, and the framework it
        # links against is older than android:lStar (API 31).
        rm -rf "$aar/$lib/res-aapt" && cp -r "$aar/$lib/res" "$aar/$lib/res-aapt"
        find "$aar/$lib/res-aapt" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        find "$aar/$lib/res-aapt" -path '*/values*' -name '*.xml' -exec sed -i -E '/<attr name="android:lStar"\s*\/>/d' {} +
        res_dirs+=(-S "$aar/$lib/res-aapt")
    fi
done
packages=androidx.core:androidx.recyclerview:androidx.fragment:androidx.activity:androidx.lifecycle.runtime
packages=$packages:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.customview.poolingcontainer
packages=$packages:com.bumptech.glide:in.srain.cube.views.ptr:com.yljt.platform:com.lxj.xpopup

gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" -A "$base/src/main/assets" \
    -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=company.szkj.composition
PROPS
