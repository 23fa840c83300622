# Sourced by the start scripts: starts stubs/$1.java (gson on its classpath) on $PORT, logging to
# target/$1.log, waits until the URL $2 answers, and stops the stand-in when the script exits.
mkdir -p target
mvn -q -B dependency:build-classpath -Dmdep.includeArtifactIds=gson -Dmdep.outputFile=target/classpath.txt > /dev/null
java -cp "$(cat target/classpath.txt)" "stubs/$1.java" "$PORT" > "target/$1.log" 2>&1 &
STAND_IN=$!
trap 'kill $STAND_IN' EXIT
for i in $(seq 50); do
    curl -s -o /dev/null "$2" && break
    sleep 0.2
done
