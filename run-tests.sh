#!/usr/bin/env bash
# The project's test command: starts the adoption portal replacement and the push web service
# stand-in (stubs/portal), both on HTTPS with one self-signed certificate, runs the tests, then
# stops them. Extra arguments go to Maven.
set -u
cd "$(dirname "$0")"
mkdir -p target/stubs
rm -f target/stubs/push.p12 target/stubs/push.cer target/stubs/truststore.p12
keytool -genkeypair -alias push -keyalg RSA -keysize 2048 -validity 3650 -dname CN=apn.pushprovider.example \
	-ext SAN=dns:apn.pushprovider.example,dns:adoption-portal.example -storetype PKCS12 -keystore target/stubs/push.p12 -storepass adozioni
keytool -exportcert -alias push -keystore target/stubs/push.p12 -storepass adozioni -file target/stubs/push.cer
keytool -importcert -noprompt -alias push -file target/stubs/push.cer -storetype PKCS12 \
	-keystore target/stubs/truststore.p12 -storepass adozioni
java stubs/portal/PortaleAdozioni.java stubs/portal/dati.txt target/stubs/push.p12 adozioni > target/stubs/portale.log 2>&1 &
PORTALE=$!
trap 'kill $PORTALE' EXIT
for i in $(seq 100); do
	grep -q "servizio push" target/stubs/portale.log && break
	sleep 0.2
done
mvn -B test "$@"
