#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): repacks the Kotlin Android Extensions compiler plugin that
# Maven copied to target/plugins, with SyntheticViewsRegistrar as its registrar, into the jar that
# kotlin-maven-plugin loads with -Xplugin.
set -euo pipefail
plugins=$1/plugins
here=$(cd "$(dirname "$0")" && pwd)
work="$plugins/synthetic-views"
rm -rf "$work" && mkdir -p "$work"
(cd "$work" && unzip -qq "$plugins/kotlin-android-extensions-original.jar")
javac -nowarn -d "$work" -cp "$plugins/kotlin-compiler-embeddable.jar:$plugins/kotlin-android-extensions-original.jar:$plugins/kotlin-stdlib.jar" \
  "$here/kotlin-android-extensions/SyntheticViewsRegistrar.java" 2>&1 | grep -v '^Note:' || true
echo SyntheticViewsRegistrar > "$work/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar"
jar cf "$plugins/kotlin-android-extensions.jar" -C "$work" .
