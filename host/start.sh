#!/bin/sh
# Starts the app under Robolectric; commands (tap, back, wait, screen, call, ...: see README.md)
# are read from standard input.
cd "$(dirname "$0")/.." || exit 1
mvn -q test-compile -DskipTests || exit 1
[ target/classpath.txt -nt pom.xml ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Djava.io.tmpdir=target/data/user \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.Launcher
