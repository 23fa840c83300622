#!/bin/bash
# Build step run by pom.xml (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to <build dir>/aar, puts their classes into <build dir>/classes (test-only ones into
# <build dir>/aar/test-classes), and compiles the app's and the libraries' resources with Debian's
# aapt into <build dir>/resources.ap_ plus the libraries' R classes. The app's own R.java files are
# checked in; res/values/public.xml gives aapt their ids.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
AAR=$T/aar
X=$AAR/x
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $AAR/test-classes $GEN

if [ ! -f $X/.done ] || [ -n "$(find $AAR -maxdepth 1 -name '*.aar' -newer $X/.done)" ]; then
    rm -rf $X
    mkdir -p $X
    for aar in $AAR/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$X/$name
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        out=$T/classes
        case "$name" in monitor-*|espresso-idling-resource-*) out=$AAR/test-classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $out
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 does not read some aapt2 forms: rewrite them.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
                -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
        fi
    done
    # Material's layouts refer forward to ids of other libraries: declare them all.
    mkdir -p $X/lib-ids/res/values
    {
        echo '<?xml version="1.0" encoding="utf-8"?>'
        echo '<resources>'
        cat $X/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" {print $3}' | sort -u |
            sed 's/.*/    <item type="id" name="&"\/>/'
        echo '</resources>'
    } > $X/lib-ids/res/values/lib_ids.xml
    touch $X/.done
fi

RES_ARGS=(-S src/main/res)
PACKAGES=()
for dir in $X/*/; do
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
RES_ARGS+=(-S $X/lib-ids/res)

if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_)" ] ||
        [ $X/.done -nt $T/resources.ap_ ]; then
    TMP=$T/aapt-r
    rm -rf $TMP
    mkdir -p $TMP
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
        "${RES_ARGS[@]}" -J $TMP --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
        -F $T/resources.ap_
    # The app's R classes are checked in.
    rm -f $TMP/com/sellevia/paperwala/R.java $TMP/com/valdano/intent/sdk/R.java
    (cd $TMP && find . -name R.java) | while read -r f; do
        if ! cmp -s "$TMP/$f" "$GEN/$f"; then
            mkdir -p "$(dirname "$GEN/$f")"
            cp "$TMP/$f" "$GEN/$f"
        fi
    done
fi
