#!/usr/bin/env bash
# Links the app's resources with aapt2 (ids of the hand-kept R$ classes pinned), writes R.java and the
# Robolectric test config, and puts the AARs' classes on the class paths. Args: base dir, target dir, app package.
set -euo pipefail
base=$1; out=$2; app_pkg=$3
aapt2=${AAPT2:-/usr/bin/aapt2}; framework=/usr/share/android-framework-res/framework-res.apk
unpack() { mkdir -p "$2"; for a in "$1"/*.aar; do [ -e "$a" ] || continue; d=${a%.aar}
  [ "$d/.unpacked" -nt "$a" ] && continue; rm -rf "$d"; mkdir -p "$d"; unzip -qqo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] || continue
    unzip -qqo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ] || exit 1; done   # 11: no META-INF
  touch "$d/.unpacked"; done; }
unpack "$out/aar/main" "$out/classes"; unpack "$out/aar/test" "$out/test-classes"

work=$out/aapt2; gen=$out/generated-sources/r; tmp=$out/aapt2-r; rm -rf "$tmp"; mkdir -p "$work" "$gen" "$tmp" "$out/android"
# Ids held by the first commit's hand-kept R$ classes keep their values.
ids=$work/stable-ids.txt; : > "$ids"
for f in "$base"/src/main/java/androidx/recyclerview/R\$*.java "$base"/src/main/java/com/ixvadex/*/R\$*.java; do
  type=${f##*R\$}; type=${type%.java}
  if [ "$type" = styleable ]; then   # Name_attr = index into the int[] Name: pins attr/attr
    tr -d '\n' < "$f" | grep -oE 'int\[\] [A-Za-z0-9_]+ = [^{]*\{[^}]*\}|int [A-Za-z0-9_]+ = [0-9]+;' | awk -v p="$app_pkg" '
      /\[\]/ { n=$2; s=$0; sub(/.*\{/, "", s); sub(/\}.*/, "", s); gsub(/ /, "", s); arr[n]=s; next }
      { k=$2; i=$4 + 0; for (n in arr) if (index(k, n "_") == 1) { a=substr(k, length(n) + 2); split(arr[n], v, ",")
          if (a !~ /^android_/) printf "%s:attr/%s = 0x%08x\n", p, a, v[i + 1] } }' >> "$ids"
    continue
  fi
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) *= *\([0-9]*\);.*/\1 \2/p' "$f" | while read -r name value; do
    printf '%s:%s/%s = 0x%08x\n' "$app_pkg" "$type" "$name" "$value"; done >> "$ids"
done
sort -u -o "$ids" "$ids"
zips=(); pkgs=()
for d in "$out"/aar/main/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] || continue
  z=$work/$(basename "$d").zip; [ "$z" -nt "${d}.unpacked" ] || "$aapt2" compile --dir "${d}res" -o "$z"
  zips+=("$z")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1); src=$base/src/main/java/${pkg//.//}
  compgen -G "$src/R\$*.java" >/dev/null || pkgs+=("$pkg")   # R kept by hand: skip
done
rm -f "$work/app.zip"; "$aapt2" compile --dir "$base/src/main/res" -o "$work/app.zip"
extra=$(IFS=:; echo "${pkgs[*]-}")
# Assets: src/main/assets, one zip per src/main/widgetstyles/<asset folder>/<zip name>/ (its widgetstyle.json and the
# images it names, from widgetstyles/images) and the fonts the code opens, each a copy of DejaVu Sans.
assets=$out/assets; stage=$out/widgetstyle-zip; styles=$base/src/main/widgetstyles; rm -rf "$assets"; mkdir -p "$assets/fonts"
[ -d "$base/src/main/assets" ] && cp -R "$base/src/main/assets/." "$assets/"
for d in "$styles"/*/*/; do
  d=${d%/}; folder=${d%/*}; folder=${folder##*/}; rm -rf "$stage"; mkdir -p "$stage" "$assets/$folder"
  images=$(sed -n 's/.*"fileName": *"\([^"]*\)".*/\1/p' "$d/widgetstyle.json" | sort -u)
  cp "$d/widgetstyle.json" "$stage/"; for f in $images; do cp "$styles/images/$f" "$stage/"; done
  touch -d '2000-01-01 00:00:00' "$stage"/*   # fixed times: the same zip bytes on every build
  (cd "$stage" && zip -qX "$assets/$folder/${d##*/}.zip" widgetstyle.json $images)
done
for f in ARIAL.TTF wwDigital.ttf WeatherFont.ttf ixvadex_digital.ttf RobotoCondensed-Light.ttf; do
  cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$assets/fonts/$f"; done
"$aapt2" link -o "$out/android/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --stable-ids "$ids" --auto-add-overlay --no-version-vectors --custom-package "$app_pkg" ${extra:+--extra-packages "$extra"} \
  --java "$tmp" -A "$assets" ${zips[@]+"${zips[@]}"} -R "$work/app.zip"
(cd "$tmp" && find . -name R.java) | while read -r f; do      # copy only changed R.java: no needless recompiles
  cmp -s "$tmp/$f" "$gen/$f" || { mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/$f" "$gen/$f"; }; done
mkdir -p "$out/test-classes/com/android/tools"
printf '%s\n' "android_merged_manifest=$base/src/main/AndroidManifest.xml" "android_resource_apk=$out/android/resources.ap_" \
  "android_merged_assets=$assets" "android_custom_package=$app_pkg" \
  > "$out/test-classes/com/android/tools/test_config.properties"
