#!/usr/bin/env bash
# Makes what the backend stand-in (stubs/backend, for tests and tries on this machine) and the JVM
# that reaches it need, into <outdir>; nothing of it is committed:
#   backend.p12    self-signed key and certificate for api.bills.example and pay1.dibspayment.com (SAN)
#   truststore.p12 a trust store holding that certificate   (-Djavax.net.ssl.trustStore=...)
#   hosts          both names as 127.0.0.1                  (-Djdk.net.hosts.file=...)
# backend.p12 has the password given as the second argument (default: changeit); the trust store
# holds only the certificate, unencrypted, so it loads with or without javax.net.ssl.trustStorePassword.
# Usage: tools/backend-cert.sh <outdir> [password]
set -euo pipefail
out=${1:?usage: tools/backend-cert.sh <outdir> [password]}
pass=${2:-changeit}
names=(api.bills.example pay1.dibspayment.com)
mkdir -p "$out"
if [ ! -f "$out/backend.p12" ] || [ ! -f "$out/truststore.p12" ]; then
  rm -f "$out/backend.p12" "$out/truststore.p12" "$out/backend.crt"
  keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=${names[0]}, OU=Backend stand-in for tests" \
    -ext "SAN=dns:${names[0]},dns:${names[1]}" \
    -storetype PKCS12 -keystore "$out/backend.p12" -storepass "$pass" -keypass "$pass"
  keytool -exportcert -alias backend -keystore "$out/backend.p12" -storepass "$pass" -rfc -file "$out/backend.crt"
  keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -noprompt -alias backend -file "$out/backend.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass"
  rm -f "$out/backend.crt"
fi
printf '127.0.0.1 %s\n' "${names[@]}" > "$out/hosts"
