#!/usr/bin/env bash
# Starts the workbench under plain Equinox.
#
#   mvn -B -q install -DskipTests     (once, builds the parts' bundle jars)
#   ./start.sh [-projectFile <file>] [other Eclipse/application arguments]
#   xvfb-run -a -s "-screen 0 1280x1024x24" ./start.sh     (without a display)
#
# It lays out the parts' bundle jars (each module's target/*.jar) and their run-time
# dependencies (launcher/pom.xml: copy-dependencies; batik, xmlgraphics-commons and
# xml-apis-ext wrapped with bnd using launcher/wrap/*.bnd) in launcher/target/run/plugins,
# writes launcher/target/run/configuration/config.ini and starts org.eclipse.osgi with the
# product (through launcher/Start.java, so java exits with the application's exit code).
# Jars without a Bundle-SymbolicName are skipped. Other arguments go to the application.
# The first run copies the dependencies with Maven (from ~/.m2 or the network).
#
# Environment (all optional):
#   ZENLADEX_RUN_DIR       where plugins/ and configuration/ are written (launcher/target/run)
#   ZENLADEX_DATA          workspace (instance area) directory (~/.zenladex/workspace)
#   ZENLADEX_PRODUCT       product id (eu.zenladex.gui.product)
#   ZENLADEX_APPLICATION   application id (eu.zenladex.gui.application)
#   ZENLADEX_EXTRA_BUNDLES space separated bundle jars installed as well (before the modules' jars,
#                          so they replace a module jar with the same name and version)
#   ZENLADEX_KEEP_STATE=1  keep the persisted workbench model (default: -clearPersistedState)
#   JAVA, JAVA_OPTS, MVN   java/maven commands and JVM options
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
LAUNCHER="$ROOT/launcher"
RUN="${ZENLADEX_RUN_DIR:-$LAUNCHER/target/run}"
DATA="${ZENLADEX_DATA:-$HOME/.zenladex/workspace}"
PRODUCT="${ZENLADEX_PRODUCT:-eu.zenladex.gui.product}"
APPLICATION="${ZENLADEX_APPLICATION:-eu.zenladex.gui.application}"
JAVA="${JAVA:-java}"
MVN="${MVN:-mvn}"

# the parts' bundles, in build order
MODULES="011_utils 007_preferences 002_zenladex 001_eu 003_arcade 005_utils 006_javascript 009_tables 004_charts 008_spycurve 010_xporters 012_core 012_core/tabdata 013_block"

log() { echo "start.sh: $*" >&2; }

# value of a manifest header of a jar (without its directives), empty if it has none
header() { # <jar> <header>
	unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | awk -v h="$2" '
		index($0, h ":") == 1 { s = substr($0, length(h) + 2); on = 1; next }
		on && /^ / { s = s substr($0, 2); next }
		on { on = 0 }
		END { sub(/;.*/, "", s); gsub(/[ \t]/, "", s); print s }' || true
}
bsn() { header "$1" Bundle-SymbolicName; }

# 1. run-time dependencies (copied once; again when launcher/pom.xml or the root pom changes)
DEPS="$LAUNCHER/target/plugins"
STAMP="$LAUNCHER/target/.deps"
if [ ! -f "$STAMP" ] || [ "$LAUNCHER/pom.xml" -nt "$STAMP" ] || [ "$ROOT/pom.xml" -nt "$STAMP" ]; then
	log "copying run-time dependencies (mvn -f launcher/pom.xml package)"
	rm -rf "$DEPS" "$LAUNCHER/target/wrap" "$LAUNCHER/target/wrapped"
	"$MVN" -B -q -f "$LAUNCHER/pom.xml" package
	touch "$STAMP"
fi

# 2. libraries without OSGi headers that the platform needs, wrapped with bnd
WRAPPED="$LAUNCHER/target/wrapped"
mkdir -p "$WRAPPED"
wrap() { # <jar name prefix> <bnd file name>
	local in out
	in="$(ls "$LAUNCHER/target/wrap/$1"-[0-9]*.jar 2>/dev/null | head -n 1)"
	if [ -z "$in" ]; then
		log "missing $1 in launcher/target/wrap"
		return 1
	fi
	out="$WRAPPED/$2.jar"
	if [ ! -f "$out" ] || [ "$LAUNCHER/wrap/$2.bnd" -nt "$out" ] || [ "$in" -nt "$out" ]; then
		# written beside and moved into place, and dated now (bnd keeps the input's date), so that a start
		# running at the same time never copies a half-written jar and the next start doesn't wrap again
		"$JAVA" -jar "$LAUNCHER/target/tools/bnd.jar" wrap -p "$LAUNCHER/wrap/$2.bnd" -o "$out.tmp" "$in" >&2
		touch "$out.tmp" && mv -f "$out.tmp" "$out"
	fi
}
wrap batik-constants org.apache.batik.constants
wrap batik-css org.apache.batik.css
wrap batik-i18n org.apache.batik.i18n
wrap batik-util org.apache.batik.util
wrap xmlgraphics-commons org.apache.xmlgraphics
wrap xml-apis-ext org.apache.xml.apis.ext

# 3. lay out the bundles
PLUGINS="$RUN/plugins"
CONFIG="$RUN/configuration"
rm -rf "$PLUGINS" "$CONFIG"
mkdir -p "$PLUGINS" "$CONFIG" "$DATA"

declare -A SEEN=()
add_bundle() { # <jar> <origin, for messages>
	local jar="$1" name key
	name="$(bsn "$jar")"
	if [ -z "$name" ]; then
		case "$2" in
			dependency) ;; # plain library: embedded by the bundle that uses it
			*) log "skipped $jar (no Bundle-SymbolicName)" ;;
		esac
		return 0
	fi
	key="$name;$(header "$jar" Bundle-Version)"
	if [ -n "${SEEN[$key]:-}" ]; then
		log "skipped $jar ($key already laid out from ${SEEN[$key]})"
		return 0
	fi
	SEEN[$key]="$(basename "$jar")"
	cp "$jar" "$PLUGINS/"
}

# extra bundles first: they take the place of a module jar with the same name and version
for jar in ${ZENLADEX_EXTRA_BUNDLES:-}; do
	add_bundle "$jar" extra
done
for m in $MODULES "$ROOT"/stubs/*; do
	m="${m#"$ROOT"/}"
	found=0
	for jar in "$ROOT/$m"/target/*.jar; do
		[ -f "$jar" ] || continue
		case "$jar" in *-sources.jar|*-javadoc.jar|*-tests.jar) continue ;; esac
		found=1
		add_bundle "$jar" "$m"
	done
	[ "$found" = 1 ] || log "no bundle jar in $m/target (run mvn -B -q install -DskipTests)"
done
for jar in "$WRAPPED"/*.jar "$DEPS"/*.jar; do
	add_bundle "$jar" dependency
done

FRAMEWORK="$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar | head -n 1)"

# 4. config.ini: every bundle but the framework, with the start levels of launch-notes.md
bundles=""
for jar in "$PLUGINS"/*.jar; do
	[ "$jar" = "$FRAMEWORK" ] && continue
	spec=""
	case "$(bsn "$jar")" in
		org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) spec="@2:start" ;;
		org.eclipse.core.runtime) spec="@start" ;;
	esac
	bundles="${bundles:+$bundles,}reference\\:file\\:$jar$spec"
done

cat > "$CONFIG/config.ini" <<EOF
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.product=$PRODUCT
eclipse.application=$APPLICATION
EOF

# 5. start
ARGS=(-configuration "$CONFIG" -data "$DATA" -consoleLog -clean)
[ "${ZENLADEX_KEEP_STATE:-}" = 1 ] || ARGS+=(-clearPersistedState)

# launcher/Start.java runs the framework (EclipseStarter.run), stops it when the application
# returns and exits with the application's code. Exit code 23 is IApplication.EXIT_RESTART: the
# workbench asked to be started again.
log "starting $PRODUCT (${#SEEN[@]} bundles, configuration $CONFIG)"
child=""
trap '[ -n "$child" ] && kill -TERM "$child" 2>/dev/null' TERM INT HUP
while :; do
	"$JAVA" -Declipse.e4.inject.javax.warning=false ${JAVA_OPTS:-} \
		-cp "$FRAMEWORK" "$LAUNCHER/Start.java" "${ARGS[@]}" "$@" <&0 &
	child=$!
	rc=0
	wait "$child" || rc=$?
	# a signal interrupts wait: wait again for java to end
	while kill -0 "$child" 2>/dev/null; do
		rc=0
		wait "$child" || rc=$?
	done
	[ "$rc" = 23 ] || exit "$rc"
	log "restarting"
done
