#!/usr/bin/env bash
# Stops the broker that scripts/broker-start.sh started, and only that process.
cd "$(dirname "$0")/.."
pidfile=target/kafka/broker.pid
[ -f "$pidfile" ] || { echo "No broker started by scripts/broker-start.sh"; exit 0; }
pid=$(cat "$pidfile")
if kill -0 "$pid" 2>/dev/null; then
  kill "$pid"
  for _ in $(seq 1 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
  kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
fi
rm -f "$pidfile"
echo "Kafka broker stopped"
