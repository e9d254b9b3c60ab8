/* Stand-in for the native disk-id library behind net.lanvabex.campus.sysadmin.JLanvabex (a device
 * library, not rebuilt here). It answers the id of the file system that holds "/" on this machine,
 * so the machine code that mySet builds from it is real and stable. Built by gcc during the build. */
#include <jni.h>
#include <string.h>
#include <sys/statvfs.h>

JNIEXPORT jlong JNICALL Java_net_lanvabex_campus_sysadmin_JLanvabex_getdiskid(JNIEnv *env, jclass cls)
{
	struct statvfs fs;
	jlong id = 0;
	if (statvfs("/", &fs) == 0)
		memcpy(&id, &fs.f_fsid, sizeof(fs.f_fsid) < sizeof(id) ? sizeof(fs.f_fsid) : sizeof(id));
	return id;
}
