#!/bin/bash
# Starts the payment gateway's stand-in (stubs/PaymentGateway.java) on this machine, then the payment
# SDK's example under Robolectric pointed at it (src/test/java/example/SdkExampleLauncher.java): prints
# what MerchantActivity shows after the checkout page. Stops the stand-in when done.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8090}
mkdir -p target
mvn -q -B dependency:build-classpath -Dmdep.includeArtifactIds=gson -Dmdep.outputFile=target/classpath.txt > /dev/null
java -cp "$(cat target/classpath.txt)" stubs/PaymentGateway.java "$PORT" > target/gateway.log 2>&1 &
GATEWAY=$!
trap 'kill $GATEWAY' EXIT
for i in $(seq 50); do
    curl -s -o /dev/null "http://localhost:$PORT/" && break
    sleep 0.2
done
mvn -q -B test -Dtest=SdkExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dvaldano.sdk.gateway_host="http://localhost:$PORT" "$@"
