// Stand-in for the outside helper me.onimula.helpers.util.render.Shader: a real GLSL 1.20 program from /assets/holyhelper/shaders/<fragment> with a pass-through vertex stage (varying vec2 texCoord, 0..1 with v up).
package me.onimula.helpers.util.render;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import net.minecraft.client.MainWindow;
import net.minecraft.client.Minecraft;

public class Shader {
    private static final String VERTEX = "#version 120\n"
            + "varying vec2 texCoord;\n"
            + "void main() {\n"
            + "    texCoord = gl_MultiTexCoord0.st;\n"
            + "    gl_Position = vec4(gl_Vertex.xy, 0.0, 1.0);\n"
            + "}\n";
    private final int program;

    public Shader(String fragmentFileName) {
        String source;
        try (InputStream input = Shader.class.getResourceAsStream("/assets/holyhelper/shaders/" + fragmentFileName)) {
            if (input == null) {
                throw new RuntimeException("Shader source not found: " + fragmentFileName);
            }
            source = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new RuntimeException("Could not read shader " + fragmentFileName, exception);
        }
        int vertex = compile(GL20.GL_VERTEX_SHADER, VERTEX, "pass-through vertex");
        int fragment = compile(GL20.GL_FRAGMENT_SHADER, source, fragmentFileName);
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vertex);
        GL20.glAttachShader(program, fragment);
        GL20.glLinkProgram(program);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetProgramInfoLog(program);
            GL20.glDeleteProgram(program);
            throw new RuntimeException("Could not link shader " + fragmentFileName + ": " + log);
        }
    }

    private static int compile(int type, String source, String name) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + name + ": " + log);
        }
        return shader;
    }

    public void load() {
        GL20.glUseProgram(program);
    }

    public void unload() {
        GL20.glUseProgram(0);
    }

    public void setUniformi(String name, int value) {
        GL20.glUniform1i(GL20.glGetUniformLocation(program, name), value);
    }

    public void setUniformf(String name, float... values) {
        int location = GL20.glGetUniformLocation(program, name);
        switch (values.length) {
            case 1 -> GL20.glUniform1f(location, values[0]);
            case 2 -> GL20.glUniform2f(location, values[0], values[1]);
            case 3 -> GL20.glUniform3f(location, values[0], values[1], values[2]);
            case 4 -> GL20.glUniform4f(location, values[0], values[1], values[2], values[3]);
            default -> throw new IllegalArgumentException("setUniformf takes 1 to 4 values, got " + values.length);
        }
    }

    /** Covers the whole bound target (viewport). */
    public static void draw() {
        quad(-1.0F, -1.0F, 1.0F, 1.0F);
    }

    /** A rectangle in scaled GUI coordinates (origin top-left). */
    public static void draw(float x, float y, float width, float height) {
        MainWindow window = Minecraft.func_71410_x().func_228018_at_();
        float guiWidth = window.func_198107_o();
        float guiHeight = window.func_198087_p();
        quad(x / guiWidth * 2.0F - 1.0F, 1.0F - (y + height) / guiHeight * 2.0F,
                (x + width) / guiWidth * 2.0F - 1.0F, 1.0F - y / guiHeight * 2.0F);
    }

    /** Draws a quad between two NDC corners; UV (0,0) at the bottom-left, (1,1) at the top-right. */
    private static void quad(float left, float bottom, float right, float top) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0.0F, 0.0F);
        GL11.glVertex2f(left, bottom);
        GL11.glTexCoord2f(1.0F, 0.0F);
        GL11.glVertex2f(right, bottom);
        GL11.glTexCoord2f(1.0F, 1.0F);
        GL11.glVertex2f(right, top);
        GL11.glTexCoord2f(0.0F, 1.0F);
        GL11.glVertex2f(left, top);
        GL11.glEnd();
    }
}
