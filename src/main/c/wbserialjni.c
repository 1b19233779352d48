/*
 * wbserialjni: the serial link of SerialDevice. mainThread reads command lines (ended by \r or \n)
 * from the TV's tty and hands each to the white-balance listener the way WBUDP reads it: one
 * datagram to UDP port 10501 on the loopback address, first byte the length counting itself, then
 * the text. It runs in the calling thread until ThreadFinish is called.
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define UART_CVTEWB 0          /* Utils.UART_DEBUG.UART_CVTEWB.ordinal() */
#define WB_UDP_PORT 10501
#define SEND_DATA_LENGTH 28    /* WBUDP's datagram size */

static volatile int finish = 0;

static void sendLine(int sock, const char *line, int len)
{
	unsigned char data[SEND_DATA_LENGTH];
	struct sockaddr_in to;

	if (len > SEND_DATA_LENGTH - 1)
		len = SEND_DATA_LENGTH - 1;
	data[0] = len + 1;
	memcpy(data + 1, line, len);
	memset(&to, 0, sizeof(to));
	to.sin_family = AF_INET;
	to.sin_port = htons(WB_UDP_PORT);
	to.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	sendto(sock, data, len + 1, 0, (struct sockaddr *)&to, sizeof(to));
}

JNIEXPORT void JNICALL Java_com_evrebex_factory_wb_serial_SerialDevice_mainThread(JNIEnv *env, jclass cls, jint type, jstring device)
{
	const char *path;
	char line[256], c;
	int fd, sock, len = 0;
	struct termios tio;
	struct pollfd pfd;

	if (type != UART_CVTEWB || device == NULL)
		return;
	path = (*env)->GetStringUTFChars(env, device, NULL);
	fd = open(path, O_RDWR | O_NOCTTY);
	(*env)->ReleaseStringUTFChars(env, device, path);
	if (fd < 0)
		return;
	/* raw mode where it is a tty; a FIFO has no terminal settings */
	if (tcgetattr(fd, &tio) == 0) {
		cfmakeraw(&tio);
		tcsetattr(fd, TCSANOW, &tio);
	}
	sock = socket(AF_INET, SOCK_DGRAM, 0);
	finish = 0;
	while (!finish) {
		pfd.fd = fd;
		pfd.events = POLLIN;
		if (poll(&pfd, 1, 100) <= 0)
			continue;
		if (read(fd, &c, 1) != 1)
			break;
		if (c == '\r' || c == '\n') {
			if (len > 0)
				sendLine(sock, line, len);
			len = 0;
		} else if (len < (int)sizeof(line)) {
			line[len++] = c;
		}
	}
	close(sock);
	close(fd);
}

JNIEXPORT void JNICALL Java_com_evrebex_factory_wb_serial_SerialDevice_ThreadFinish(JNIEnv *env, jclass cls)
{
	finish = 1;
}
