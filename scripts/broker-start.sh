#!/usr/bin/env bash
# Starts a real single-node Apache Kafka broker (KRaft) on 127.0.0.1:9092 for runs and tests, with
# secured listeners beside it: SASL PLAIN on 9094, TLS on 9095, mutual TLS on 9096, SASL PLAIN over
# TLS on 9097 (see scripts/server.properties). Its classpath is resolved by Maven from
# scripts/broker-pom.xml; its data, log and key and trust stores lie under target/kafka.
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
# The stores (PKCS12, password kafka-secret), made once: the broker's key with a certificate for IP
# 127.0.0.1, the client's key, and for each side a trust store with the other side's certificate.
ssl=$dir/ssl
if [ ! -f "$ssl/client.truststore.p12" ]; then
  rm -rf "$ssl" && mkdir -p "$ssl"
  for side in broker client; do
    keytool -genkeypair -alias "$side" -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$side" \
      $([ $side = broker ] && echo -ext SAN=IP:127.0.0.1) -storetype PKCS12 \
      -keystore "$ssl/$side.keystore.p12" -storepass kafka-secret -keypass kafka-secret
    keytool -exportcert -alias "$side" -keystore "$ssl/$side.keystore.p12" -storepass kafka-secret -file "$ssl/$side.crt"
  done
  keytool -importcert -noprompt -alias client -file "$ssl/client.crt" -storetype PKCS12 \
    -keystore "$ssl/broker.truststore.p12" -storepass kafka-secret
  keytool -importcert -noprompt -alias broker -file "$ssl/broker.crt" -storetype PKCS12 \
    -keystore "$ssl/client.truststore.p12" -storepass kafka-secret
fi
sed -e "s#@DATA@#$dir/data#" -e "s#@SSL@#$ssl#" scripts/server.properties > "$dir/server.properties"
if [ ! -f "$dir/data/meta.properties" ]; then
  java -cp "$cp" kafka.tools.StorageTool format -t "$(java -cp "$cp" kafka.tools.StorageTool random-uuid)" \
    -c "$dir/server.properties" > "$dir/format.log" 2>&1
fi
nohup java -Xmx512m -cp "$cp" kafka.Kafka "$dir/server.properties" > "$dir/broker.log" 2>&1 &
echo $! > "$dir/broker.pid"
for _ in $(seq 1 120); do
  if grep -q "Kafka Server started" "$dir/broker.log"; then
    echo "Kafka broker started on 127.0.0.1:9092, secured on 9094-9097 (pid $(cat "$dir/broker.pid"))"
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
