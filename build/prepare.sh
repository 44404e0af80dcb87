#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml):
#  1. unpacks each AAR that copy-dependencies left in target/aars: its classes go to
#     target/classes, its res/ to aapt; Play services' classes first have their AndroidX
#     references moved to the support library (build/support-library.rules, Jar Jar Links);
#  2. stages the sources that are built: every file under src/main/java and stubs/sdk except
#     those named in build/not-built.txt;
#  3. compiles the resources with aapt into target/resources.ap_ and writes R.java for the
#     manifest's package, every library's package and every R package the code imports; the ui
#     R2 class is a copy of the ui R with the same ids.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

# 1. The AARs.
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  case "$name" in com.google.android.gms.*)
    java -cp "$target/jarjar/*" org.pantsbuild.jarjar.Main process build/support-library.rules \
      "$dir/classes.jar" "$dir/classes.support.jar"
    mv "$dir/classes.support.jar" "$dir/classes.jar" ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
done

# 2. The sources that are built.
staged="$target/staged-sources"
rm -rf "$staged"
mkdir -p "$staged"
grep -v '^\s*\(#\|$\)' build/not-built.txt | sort -u > "$target/not-built.sorted" || true
find src/main/java $(ls -d stubs/sdk 2>/dev/null) -type f \( -name '*.java' -o -name '*.kt' \) \
  | sort | comm -23 - "$target/not-built.sorted" > "$target/built-sources.txt"
while read -r file; do
  case "$file" in
    src/main/java/*) rel=${file#src/main/java/} ;;
    stubs/sdk/*) rel=${file#stubs/sdk/} ;;
  esac
  mkdir -p "$staged/$(dirname "$rel")"
  cp "$file" "$staged/$rel"
done < "$target/built-sources.txt"

# 3. The resources.
manifest_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
res_args=(-S src/main/res)
packages=()
for dir in "$target"/aar/*/; do
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
packages+=($(grep -rhoE '(import +[a-z][a-zA-Z0-9_.]*\.R2?;|[a-z][a-zA-Z0-9_]*(\.[a-z][a-zA-Z0-9_]*)+\.R2?\.[a-z]+\.)' \
  src/main/java | sed -E 's/^import +//; s/\.R2?(;|\..*)$//' | sort -u))
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$manifest_package" | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
ui_r="$target/generated-sources/r/com/meldelia/levelup/ui"
sed 's/public final class R {/public final class R2 {/' "$ui_r/R.java" > "$ui_r/R2.java"
cp src/main/AndroidManifest.xml "$target/AndroidManifest.xml"
