#!/usr/bin/env bash
# Starts a real single-node Apache Kafka broker (KRaft) on 127.0.0.1:9092 for runs and tests.
# Its classpath is resolved by Maven from scripts/broker-pom.xml; its data and log lie under target/kafka.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=$PWD/target/kafka
mkdir -p "$dir"
if [ -f "$dir/broker.pid" ] && kill -0 "$(cat "$dir/broker.pid")" 2>/dev/null; then
  echo "Kafka broker already running (pid $(cat "$dir/broker.pid"))"
  exit 0
fi
mvn -B -q -f scripts/broker-pom.xml dependency:build-classpath -Dmdep.outputFile="$dir/classpath"
cp=$(cat "$dir/classpath")
sed "s#@DATA@#$dir/data#" scripts/server.properties > "$dir/server.properties"
if [ ! -f "$dir/data/meta.properties" ]; then
  java -cp "$cp" kafka.tools.StorageTool format -t "$(java -cp "$cp" kafka.tools.StorageTool random-uuid)" \
    -c "$dir/server.properties" > "$dir/format.log" 2>&1
fi
nohup java -Xmx512m -cp "$cp" kafka.Kafka "$dir/server.properties" > "$dir/broker.log" 2>&1 &
echo $! > "$dir/broker.pid"
for _ in $(seq 1 120); do
  if grep -q "Kafka Server started" "$dir/broker.log"; then
    echo "Kafka broker started on 127.0.0.1:9092 (pid $(cat "$dir/broker.pid"))"
    exit 0
  fi
  if ! kill -0 "$(cat "$dir/broker.pid")" 2>/dev/null; then
    echo "Kafka broker failed to start; see $dir/broker.log" >&2
    exit 1
  fi
  sleep 1
done
echo "Kafka broker did not start within 120 s; see $dir/broker.log" >&2
exit 1
