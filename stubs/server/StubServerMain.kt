// Stand-in for the app's backend: command-line entry point (port = args[0] or 18766, seed from -Dstubserver.seed).
package stubserver

import java.io.File

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 18766
    val server = StubServer(File(System.getProperty("stubserver.seed") ?: "stubs/server/seed.json"))
    server.start(port)
    println(server.url)
    Thread.currentThread().join()
}
