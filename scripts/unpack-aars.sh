#!/bin/bash
# Maven puts no AAR on a class path: unpack each one that copy-dependencies left in target/aar-deps,
# put its classes.jar (and libs/*.jar) into target/classes, and run aapt over the app's and the AARs'
# resources, writing R sources and target/resources.ap_ (read by Robolectric).
# Arguments: the framework-res.apk to link against, the AAR packages (joined by ':') that read their own R.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=()
for f in $T/aar-deps/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects <id name>, format on android: attrs in declare-styleable, and forward @id/ in layouts
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    RES+=(-S "$d/res")
  fi
done
EXTRA=()
[ -n "$2" ] && EXTRA=(--extra-packages "$2")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res "${RES[@]}" "${EXTRA[@]}" "${ASSETS[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_
