#!/bin/bash
# Starts the payment gateway's stand-in (stubs/PaymentGateway.java) on this machine, then the payment
# SDK's example under Robolectric pointed at it (src/test/java/example/SdkExampleLauncher.java): prints
# what MerchantActivity shows after the checkout page. Stops the stand-in when done.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8090}
. tools/stand-in.sh PaymentGateway "http://localhost:$PORT/"
mvn -q -B test -Dtest=SdkExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dvaldano.sdk.gateway_host="http://localhost:$PORT" "$@"
