#!/usr/bin/env bash
# Opens each AAR copied to $1/aars: its classes.jar into $1/classes, its res/ and manifest into $1/aar/<group.artifact>/.
# The res copies get the three rewrites Debian's aapt needs (see ../shared/BUILD-NOTES.md).
set -euo pipefail
target=$1
[ -f "$target/aar/.unpacked" ] && [ "$target/aar/.unpacked" -nt "$target/aars" ] && exit 0
rm -rf "$target/aar"; mkdir -p "$target/aar" "$target/classes"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); name=${name%-*}
  dir="$target/aar/$name"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'assets/*' 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  # Kotlin finds the top-level functions of a library (e.g. fragment-ktx's commit {}) through its .kotlin_module.
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; }
  rm -f "$dir/classes.jar"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
done
touch "$target/aar/.unpacked"
