#!/bin/bash
# Starts the backend's stand-in (stubs/PaperwalaBackend.java) on this machine, then the app under
# Robolectric pointed at it (src/test/java/com/sellevia/paperwala/AppLauncher.java): prints the
# first screen's texts and writes target/screen.png. Stops the stand-in when done.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
mvn -q -B dependency:build-classpath -Dmdep.includeArtifactIds=gson -Dmdep.outputFile=target/classpath.txt > /dev/null
java -cp "$(cat target/classpath.txt)" stubs/PaperwalaBackend.java "$PORT" > target/backend.log 2>&1 &
BACKEND=$!
trap 'kill $BACKEND' EXIT
for i in $(seq 50); do
    curl -s -o /dev/null "http://localhost:$PORT/api/brands" && break
    sleep 0.2
done
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dpaperwala.base_url="http://localhost:$PORT/api/"
