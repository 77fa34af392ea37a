#!/usr/bin/env bash
# Installs, starts and prepares the database servers that the importer tests of 010_xporters use (Debian 12, as root):
# PostgreSQL, MariaDB and Firebird 3, each on localhost with user, password and database "xporters".
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
apt-get install -y -qq postgresql mariadb-server firebird3.0-server >/dev/null
wait_port() { for i in $(seq 60); do (echo > /dev/tcp/127.0.0.1/$1) 2>/dev/null && return 0; sleep 1; done; echo "port $1 not open" >&2; return 1; }

service postgresql start && wait_port 5432
su postgres -c "psql -v ON_ERROR_STOP=1 -q" <<'EOF'
DO $$ BEGIN IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'xporters') THEN CREATE ROLE xporters LOGIN PASSWORD 'xporters'; END IF; END $$;
SELECT 'CREATE DATABASE xporters OWNER xporters' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'xporters')\gexec
EOF

service mariadb start && wait_port 3306
mariadb -e "CREATE DATABASE IF NOT EXISTS xporters;
  CREATE USER IF NOT EXISTS 'xporters'@'localhost' IDENTIFIED BY 'xporters';
  CREATE USER IF NOT EXISTS 'xporters'@'127.0.0.1' IDENTIFIED BY 'xporters';
  GRANT ALL ON xporters.* TO 'xporters'@'localhost';
  GRANT ALL ON xporters.* TO 'xporters'@'127.0.0.1';
  FLUSH PRIVILEGES;"

service firebird3.0 start && wait_port 3050
. /etc/firebird/3.0/SYSDBA.password   # the package sets a random SYSDBA password here
FDB=/var/lib/firebird/3.0/data/xporters.fdb
if [ ! -f "$FDB" ]; then
  echo "CREATE DATABASE 'localhost:$FDB' USER 'SYSDBA' PASSWORD '$ISC_PASSWORD';" | isql-fb -q
fi
isql-fb -q -user SYSDBA -password "$ISC_PASSWORD" "localhost:$FDB" <<EOF
CREATE OR ALTER USER xporters PASSWORD 'xporters' USING PLUGIN Srp;
COMMIT;
GRANT CREATE TABLE TO USER xporters;
COMMIT;
EOF
