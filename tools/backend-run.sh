#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend, for tests and tries on this machine) by hand:
# compiles it with javac into target/backend/classes, makes its certificate into target/backend
# (tools/backend-cert.sh), and serves on 127.0.0.1:<port> (default 443, which needs root) with
# stubs/backend/seed.json until Ctrl-C or its stdin closes. A JVM reaches it with
#   -Djdk.net.hosts.file=target/backend/hosts -Djavax.net.ssl.trustStore=target/backend/truststore.p12
# Usage: tools/backend-run.sh [port] [seed.json]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-443}
seed=${2:-stubs/backend/seed.json}
dir=target/backend
gson=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar}
tools/backend-cert.sh "$dir" >/dev/null 2>&1
mkdir -p "$dir/classes"
javac -nowarn -source 8 -target 8 -cp "$gson" -d "$dir/classes" stubs/backend/*.java 2>/dev/null
exec java -cp "$dir/classes:$gson" backend.BackendServer "$port" "$dir/backend.p12" changeit "$seed"
