// Stand-in for Minecraft 1.16.5's IPacket: a packet sent over the connection.
package net.minecraft.network;

public interface IPacket<T> {
}
