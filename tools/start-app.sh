#!/bin/bash
# Starts the backend's stand-in (stubs/PaperwalaBackend.java) on this machine, then the app under
# Robolectric pointed at it (src/test/java/com/sellevia/paperwala/AppLauncher.java): prints the
# first screen's texts and writes target/screen.png. Stops the stand-in when done.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
. tools/stand-in.sh PaperwalaBackend "http://localhost:$PORT/api/brands"
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dpaperwala.base_url="http://localhost:$PORT/api/"
