#!/bin/sh
# Stand-in for the school's mail server that web mail (net.lanvabex.campus.Mail) reads by POP3 and sends
# through by SMTP: Debian's postfix (SMTP on loopback only, local delivery to /var/mail) and dovecot-pop3d
# (POP3 on 127.0.0.1:110 with its own config, dovecot.conf beside this file). Run as root once the packages
# postfix and dovecot-pop3d are installed. It also makes two local mailbox users for trying and testing:
# mailuser1 / mailpass1 and mailuser2 / mailpass2 (addresses mailuser1@localhost, mailuser2@localhost).
set -e
for u in mailuser1 mailuser2; do
  id "$u" >/dev/null 2>&1 || useradd -m -s /usr/sbin/nologin "$u"
  echo "$u:mailpass${u#mailuser}" | chpasswd
done
postconf -e inet_interfaces=loopback-only inet_protocols=ipv4 mydestination=localhost
/etc/init.d/postfix restart
conf="$(cd "$(dirname "$0")" && pwd)/dovecot.conf"
doveadm -c "$conf" reload 2>/dev/null || dovecot -c "$conf"
